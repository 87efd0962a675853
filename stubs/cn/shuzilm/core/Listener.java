/*
 * Stand-in for the Shuzilm device-id SDK's answer callback (cn.shuzilm.core): see Main.
 */
package cn.shuzilm.core;

public interface Listener {
    void handler(String value);
}
