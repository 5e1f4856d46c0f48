/*
 * Lists the sources a scan request can come from, plus NONE.
 */
package cn.solvitia.nm.app.tigu.zxing;

enum IntentSource { NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE }
