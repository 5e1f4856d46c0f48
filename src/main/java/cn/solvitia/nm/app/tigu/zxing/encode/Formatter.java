/*
 * Contract for fitting text into a given available width.
 */
package cn.solvitia.nm.app.tigu.zxing.encode;

interface Formatter {

	CharSequence format(CharSequence toFormat, int availableWidth);
  
}
