/*
 * Lite protobuf message with one string field, read as the repeated items of MessageData.
 * dynamicMethod serves the protobuf runtime: MERGE_FROM_STREAM fills text_ from tag 10, and VISIT
 * merges it. GET_PARSER hands out a parser built lazily from the frozen DEFAULT_INSTANCE, and the
 * serialization methods throw.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TextMessage extends
  GeneratedMessageLite<TextMessage, TextMessage.TextMessageBuilder> implements MessageLiteOrBuilder {

  /**
   * Starts empty rather than null, so the isEmpty checks in VISIT never meet null.
   */
  public String text_ = "";

  public static final class TextMessageBuilder extends
      GeneratedMessageLite.Builder<
        TextMessage, TextMessageBuilder> implements
      MessageLiteOrBuilder {
    private TextMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }
  // Dispatches on the requested operation
  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    // Each case handles one operation.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new TextMessage();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // There is nothing to freeze here, since the only field is a String and Strings are
        // immutable.
        return null;
      }
      case NEW_BUILDER: {
        return new TextMessageBuilder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        TextMessage other = (TextMessage) arg1;
        // An empty text counts as unset when the visitor chooses between the two values.
        text_ = visitor.visitString(!text_.isEmpty(), text_,
            !other.text_.isEmpty(), other.text_);
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with wire type 2, meaning length-delimited; a second occurrence
              // replaces the first.
              case 10: {
                String s = input.readStringRequireUtf8();

                text_ = s;
                break;
              }
              default: {
                // Other tags go to input.skipField. When it returns false, the loop stops.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors come out unchecked. An IOException is first wrapped in
            // InvalidProtocolBufferException, then in RuntimeException.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()));
          }
        }
      }
      // MERGE_FROM_STREAM has no return, so after the loop control falls into this case and
      // returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Same double-checked locking as MessageData: the volatile field lets later calls skip the
        // lock, and the inner check builds only one parser.
        if (PARSER == null) {    synchronized (TextMessage.class) {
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
    throw new UnsupportedOperationException();
  }

  @Override
  public int getSerializedSize() {
    throw new UnsupportedOperationException();
  }

  public static final TextMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new TextMessage();
    // Frozen prototype; MessageData reaches this type's parser through it when reading items_.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<TextMessage> PARSER;

}
