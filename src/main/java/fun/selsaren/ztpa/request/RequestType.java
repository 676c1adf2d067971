package fun.selsaren.ztpa.request;

/**
 * Who travels: with TPA the sender goes to the target, with TPAHERE the target comes to the sender.
 */
public enum RequestType {
    TPA("TPA"),
    /**
     * The display name is what the sent list shows, as in "Type: TPA".
     */
    TPAHERE("TPAHere");

    private final String displayName;

    RequestType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
