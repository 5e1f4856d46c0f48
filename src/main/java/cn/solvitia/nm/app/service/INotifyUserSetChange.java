/*
 * Callback type with a single method that receives an account id string.
 */
package cn.solvitia.nm.app.service;

public interface INotifyUserSetChange {
    public void  reReFreshUser(String accountid);
}
