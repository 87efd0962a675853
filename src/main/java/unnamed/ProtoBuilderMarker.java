/*
 * Marker interface that adds nothing to the protobuf MessageLiteOrBuilder contract.
 */
package unnamed;

public interface ProtoBuilderMarker
        extends com.google.protobuf.MessageLiteOrBuilder {
}
