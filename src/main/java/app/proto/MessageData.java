/*
 * Lite protobuf message parsed from bytes. parseFrom runs the shared parser over the whole array,
 * and that parser drives dynamicMethod's MERGE_FROM_STREAM case to fill the twelve scalar fields
 * and the repeated items_ list of TextMessage. dynamicMethod is the single entry point the
 * protobuf runtime calls for creation, merging, freezing and parser lookup. DEFAULT_INSTANCE is an
 * empty, frozen prototype that builders and the parser start from, and PARSER is built lazily from
 * it.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class MessageData extends
  GeneratedMessageLite<MessageData, MessageData.MessageDataBuilder> implements MessageLiteOrBuilder {

  /**
   * Strings start empty rather than null, so the isEmpty checks in the VISIT case never meet null.
   * items_ starts as the shared empty list, which MERGE_FROM_STREAM copies before its first add.
   */
  public MessageData() {
    name_ = "";
    path_ = "";
    mimeType_ = "";
    hash_ = "";
    owner_ = "";
    label_ = "";
    source_ = "";
    extra_ = "";
    items_ = emptyProtobufList();
  }

  /**
   * Parsing here never sets bitField0_; only the merge visitor ORs other's bits into it.
   */
  public int bitField0_;
  public String name_;
  public String path_;
  public long startTime_;
  public String mimeType_;
  public long endTime_;
  public long size_;
  public String hash_;
  public String owner_;
  public String label_;
  public String source_;
  public String extra_;
  public int count_;
  public Internal.ProtobufList<TextMessage> items_;

  /**
   * Every failure leaves through rethrow unchanged and undeclared, including
   * InvalidProtocolBufferException and the uninitialized check, so callers see the original
   * exception type.
   */
  public static MessageData parseFrom(byte[] data) {
    try {
      MessageData prototype = DEFAULT_INSTANCE;
      com.google.protobuf.ExtensionRegistryLite extensionRegistry = com.google.protobuf.ExtensionRegistryLite.getEmptyRegistry();
      int length = data.length;
      com.google.protobuf.CodedInputStream input = com.google.protobuf.CodedInputStream.newInstance(data, 0, length);
      try {
        // Bounds reading to exactly the array's length.
        input.pushLimit(length);
      } catch (InvalidProtocolBufferException e) {
        // An InvalidProtocolBufferException from input.pushLimit is turned into
        // IllegalArgumentException, which rethrow passes through.
        throw new IllegalArgumentException(e);
      }
      // parsePartialFrom builds a new instance and merges the stream into it through
      // dynamicMethod.
      GeneratedMessageLite message = prototype.getParserForType().parsePartialFrom(input, extensionRegistry);
      // Throws if parsing stopped on an end-group tag instead of running to the end of the data.
      input.checkLastTagWas(0);
      // checkMessageInitialized is private in 3.0.1; this is its check.
      if (!message.isInitialized()) throw new UninitializedMessageException(message).asInvalidProtocolBufferException().setUnfinishedMessage(message);
      return (MessageData) message;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original Throwable is thrown as it is. The
    // RuntimeException return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }

  public static final class MessageDataBuilder extends
      GeneratedMessageLite.Builder<
        MessageData, MessageDataBuilder> implements
      MessageLiteOrBuilder {
    private MessageDataBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }
  // Dispatches on the requested operation
  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new MessageData();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the list so an instance handed out as immutable, such as DEFAULT_INSTANCE,
        // cannot gain items.
        items_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new MessageDataBuilder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        MessageData other = (MessageData) arg1;
        // A field counts as set when its string is non-empty or its number non-zero. The visitor
        // picks between this value and other's from those flags.
        name_ = visitor.visitString(!name_.isEmpty(), name_,
            !other.name_.isEmpty(), other.name_);
        path_ = visitor.visitString(!path_.isEmpty(), path_,
            !other.path_.isEmpty(), other.path_);
        startTime_ = visitor.visitLong(startTime_ != 0L, startTime_,
            other.startTime_ != 0L, other.startTime_);
        mimeType_ = visitor.visitString(!mimeType_.isEmpty(), mimeType_,
            !other.mimeType_.isEmpty(), other.mimeType_);
        endTime_ = visitor.visitLong(endTime_ != 0L, endTime_,
            other.endTime_ != 0L, other.endTime_);
        size_ = visitor.visitLong(size_ != 0L, size_,
            other.size_ != 0L, other.size_);
        hash_ = visitor.visitString(!hash_.isEmpty(), hash_,
            !other.hash_.isEmpty(), other.hash_);
        owner_ = visitor.visitString(!owner_.isEmpty(), owner_,
            !other.owner_.isEmpty(), other.owner_);
        label_ = visitor.visitString(!label_.isEmpty(), label_,
            !other.label_.isEmpty(), other.label_);
        source_ = visitor.visitString(!source_.isEmpty(), source_,
            !other.source_.isEmpty(), other.source_);
        extra_ = visitor.visitString(!extra_.isEmpty(), extra_,
            !other.extra_.isEmpty(), other.extra_);
        count_ = visitor.visitInt(count_ != 0, count_,
            other.count_ != 0, other.count_);
        items_= visitor.visitList(items_, other.items_);
        // Only for the visitor MergeFromVisitor.INSTANCE are other's bits OR-ed into bitField0_.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag is the field number shifted left three bits, plus the wire type. So 10 is
            // field 1 length-delimited, 24 is field 3 varint, and 106 is field 13
            // length-delimited. A repeated scalar tag overwrites the earlier value, so the last
            // one wins.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                // readStringRequireUtf8 throws InvalidProtocolBufferException on malformed UTF-8.
                String s = input.readStringRequireUtf8();

                name_ = s;
                break;
              }
              case 18: {
                String s = input.readStringRequireUtf8();

                path_ = s;
                break;
              }
              case 24: {

                startTime_ = input.readInt64();
                break;
              }
              case 34: {
                String s = input.readStringRequireUtf8();

                mimeType_ = s;
                break;
              }
              case 40: {

                endTime_ = input.readInt64();
                break;
              }
              case 48: {

                size_ = input.readInt64();
                break;
              }
              case 58: {
                String s = input.readStringRequireUtf8();

                hash_ = s;
                break;
              }
              case 66: {
                String s = input.readStringRequireUtf8();

                owner_ = s;
                break;
              }
              case 74: {
                String s = input.readStringRequireUtf8();

                label_ = s;
                break;
              }
              case 82: {
                String s = input.readStringRequireUtf8();

                source_ = s;
                break;
              }
              case 90: {
                String s = input.readStringRequireUtf8();

                extra_ = s;
                break;
              }
              case 96: {

                count_ = input.readInt32();
                break;
              }
              case 106: {
                // While the list is not modifiable, it is replaced by mutableCopy's result first, so
                // the add never goes to the list case 3 made immutable.
                if (!items_
                    .isModifiable()) {
                  items_ =
                      mutableCopy(items_);
                }
                items_.add(
                    input.readMessage(TextMessage.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              }
              default: {
                // Unknown fields are read past and dropped. skipField returns false on an
                // end-group tag, which ends this message and leaves parseFrom's checkLastTagWas to
                // reject it.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Errors leave unchecked. An IOException is wrapped in InvalidProtocolBufferException,
            // then in RuntimeException.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()));
          }
        }
      }
      // MERGE_FROM_STREAM reaches here after its loop and also returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking: the volatile read skips the lock once PARSER exists, and the
        // second check inside the lock keeps two threads from each creating a parser.
        if (PARSER == null) {    synchronized (MessageData.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Reached only for an operation the switch has no case for.
    throw new UnsupportedOperationException();
  }

  // 3.0.1 declares these abstract; the app only parses this message, so it is never written.
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output) {
    // Because this and getSerializedSize throw, toByteArray and the other serializing calls on
    // this message fail with UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  @Override
  public int getSerializedSize() {
    throw new UnsupportedOperationException();
  }

  public static final MessageData DEFAULT_INSTANCE;
  static {
    // Runs at class load, before any parse can reach DEFAULT_INSTANCE. makeImmutable goes through
    // MAKE_IMMUTABLE, which freezes items_.
    DEFAULT_INSTANCE = new MessageData();
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * Declared without an initializer, so it stays null until GET_PARSER fills it on first request.
   */
  public static volatile Parser<MessageData> PARSER;

}
