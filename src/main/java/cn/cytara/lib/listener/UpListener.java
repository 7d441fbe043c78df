/*
 * UpDialog calls it after its upgrade button has closed the dialog.
 */
package cn.cytara.lib.listener;

public interface UpListener {
    void Up();
}
