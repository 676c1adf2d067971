package fun.selsaren.ztpa.gui;

/**
 * Selects whether the request menu lists incoming or sent requests.
 */
public enum GUIMenuType {
    INCOMING,
    SENT
}
