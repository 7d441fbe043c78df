/*
 * Reply of goods/collect, which carries only CommonBean's code and msg.
 */
package cn.cytara.lib.bean;

public class CollectBean extends CommonBean {
}
