/*
 * Declares no methods, so implementing it only marks a type.
 */
package cn.solvitia.nm.app.tigu.framework;

public interface IFrameSupprot
{
}
