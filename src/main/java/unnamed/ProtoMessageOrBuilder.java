package unnamed;

/**
 * Exposes the default instance for the type and whether required fields are set.
 */
public interface ProtoMessageOrBuilder {
    com.google.protobuf.u6039u56e7u6c3cu6c3cu6039u5626u5626 getDefaultInstanceForType();

    boolean isInitialized();
}
