package unnamed;

/**
 * Declares no members and only places this type under the extended interface.
 */
public interface ProtoBuilderMarker
        extends com.google.protobuf.u6039u6c3cu6039u5626u5626u5626 {
}
