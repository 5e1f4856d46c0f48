/*
 * Empty class with no fields or methods; it carries no data.
 */
package cn.solvitia.nm.app.classzone.entity;

public class ClassAlbumTag {
}
