package unnamed;

/**
 * A system_server drag member that is missing or has another shape: stage names the check (class,
 * field, method, type, signature, user) and member the name, so the install failure can say where
 * the contract broke.
 */
public final class DragContractException extends ReflectiveOperationException {
    public final String stage;
    public final String member;

    public DragContractException(String stage, String member, Throwable cause) {
        super(stage + ":" + member, cause);
        this.stage = stage;
        this.member = member;
    }
}
