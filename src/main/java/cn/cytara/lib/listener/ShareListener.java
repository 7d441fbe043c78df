/*
 * Callback for a finished share; ShareDialog stores one through setListener.
 */
package cn.cytara.lib.listener;

public interface ShareListener {
    void onSuccess();
}
