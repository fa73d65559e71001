package app.proto;

import e.e.d.j_2;
import e.e.d.k_2;
import e.e.d.l_2;
import e.e.d.p;
import e.e.d.q;
import e.e.d.r;

import java.io.IOException;

public final class MessageData extends
  j_2<MessageData, MessageData.MessageDataBuilder> implements p {

  /**
   * Strings start empty, not null, so the isEmpty checks in visit never see null.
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
    items_ = (k_2.a_2<TextMessage>) (k_2.a_2) r.g;
  }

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
  public k_2.a_2<TextMessage> items_;

  /**
   * Any Throwable, checked or not, escapes through rethrow unchanged. A null data array fails at
   * data.length.
   */
  public static MessageData parseFrom(byte[] data) {
    try {
      MessageData prototype = DEFAULT_INSTANCE;
      e.e.d.h_2 extensionRegistry = e.e.d.h_2.a();
      int length = data.length;
      e.e.d.f_2 input = new e.e.d.f_2(data, 0, length, false);
      try {
        input.b(length);
      } catch (l_2 e) {
        // An l_2 from input.b is turned into IllegalArgumentException, which rethrow passes
        // through.
        throw new IllegalArgumentException(e);
      }
      j_2 message = j_2.l(prototype, input, extensionRegistry);
      input.a(0);
      j_2.a(message);
      return (MessageData) message;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
    // return type lets callers write "throw rethrow(...)".
    throw (T) thrown;
  }

  public static final class MessageDataBuilder extends
      j_2.b_2<
        MessageData, MessageDataBuilder> implements
      p {
    private MessageDataBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }
  // Dispatches on the ordinal of the requested operation
  @Override
  public final Object e(
      j_2.i_2 method,
      Object arg0, Object arg1) {
    switch (method.ordinal()) {
      case 4: { // new mutable instance
        return new MessageData();
      }
      case 0: { // is initialized
        return DEFAULT_INSTANCE;
      }
      case 3: { // make immutable
        ((e.e.d.c_2) items_).e = false;
        return null;
      }
      case 5: { // new builder
        return new MessageDataBuilder();
      }
      case 1: { // visit
        j_2.j_3 visitor = (j_2.j_3) arg0;
        MessageData other = (MessageData) arg1;
        // Each scalar is kept when set (non-empty or non-zero) on either side, so zero and empty
        // cannot be told apart from unset.
        name_ = visitor.c(!name_.isEmpty(), name_,
            !other.name_.isEmpty(), other.name_);
        path_ = visitor.c(!path_.isEmpty(), path_,
            !other.path_.isEmpty(), other.path_);
        startTime_ = visitor.g(startTime_ != 0L, startTime_,
            other.startTime_ != 0L, other.startTime_);
        mimeType_ = visitor.c(!mimeType_.isEmpty(), mimeType_,
            !other.mimeType_.isEmpty(), other.mimeType_);
        endTime_ = visitor.g(endTime_ != 0L, endTime_,
            other.endTime_ != 0L, other.endTime_);
        size_ = visitor.g(size_ != 0L, size_,
            other.size_ != 0L, other.size_);
        hash_ = visitor.c(!hash_.isEmpty(), hash_,
            !other.hash_.isEmpty(), other.hash_);
        owner_ = visitor.c(!owner_.isEmpty(), owner_,
            !other.owner_.isEmpty(), other.owner_);
        label_ = visitor.c(!label_.isEmpty(), label_,
            !other.label_.isEmpty(), other.label_);
        source_ = visitor.c(!source_.isEmpty(), source_,
            !other.source_.isEmpty(), other.source_);
        extra_ = visitor.c(!extra_.isEmpty(), extra_,
            !other.extra_.isEmpty(), other.extra_);
        count_ = visitor.h(count_ != 0, count_,
            other.count_ != 0, other.count_);
        items_= visitor.a(items_, other.items_);
        // Only for the visitor j_2.h_2.a are other's bits OR-ed into bitField0_.
        if (visitor == j_2.h_2.a) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: { // merge from stream
        e.e.d.f_2 input = (e.e.d.f_2) arg0;
        e.e.d.h_2 extensionRegistry = (e.e.d.h_2) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.m();
            switch (tag) {
              // Keys follow field << 3 | wire type: 10, 18, 34, 58, 66, 74, 82 and 90 are string
              // fields 1, 2, 4, 7, 8, 9, 10 and 11.
              case 0:
                done = true;
                break;
              case 10: {
                String s = input.l();

                name_ = s;
                break;
              }
              case 18: {
                String s = input.l();

                path_ = s;
                break;
              }
              // Keys 24, 40, 48 and 96 are wire type 0 (varint) fields 3, 5, 6 and 12.
              case 24: {

                startTime_ = input.i();
                break;
              }
              case 34: {
                String s = input.l();

                mimeType_ = s;
                break;
              }
              case 40: {

                endTime_ = input.i();
                break;
              }
              case 48: {

                size_ = input.i();
                break;
              }
              case 58: {
                String s = input.l();

                hash_ = s;
                break;
              }
              case 66: {
                String s = input.l();

                owner_ = s;
                break;
              }
              case 74: {
                String s = input.l();

                label_ = s;
                break;
              }
              case 82: {
                String s = input.l();

                source_ = s;
                break;
              }
              case 90: {
                String s = input.l();

                extra_ = s;
                break;
              }
              case 96: {

                count_ = input.h();
                break;
              }
              // Key 106 = field 13 << 3 | 2. Each occurrence appends one TextMessage, so repeats
              // accumulate rather than replace.
              case 106: {
                // While the flag is clear, the list is replaced by j_2.k's result first, so the
                // add never goes to the list case 3 marked.
                if (!((e.e.d.c_2)
                    items_).e) {
                  items_ =
                      j_2.k(items_);
                }
                items_.add(
                    input.e(TextMessage.DEFAULT_INSTANCE.g(), extensionRegistry));
                break;
              }
              default: {
                if (!input.p(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (l_2 e) {
            // Errors leave unchecked. An IOException is wrapped in l_2, then in RuntimeException.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new l_2(
                    e.getMessage()));
          }
        }
      }
      // Case 2 reaches here after its loop and also returns DEFAULT_INSTANCE.
      case 6: { // default instance
        return DEFAULT_INSTANCE;
      }
      case 7: { // parser
        // Double-checked creation on a volatile field, so at most one parser is published.
        if (PARSER == null) {    synchronized (MessageData.class) {
            if (PARSER == null) {
              PARSER = new j_2.c_2<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final MessageData DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new MessageData();
    DEFAULT_INSTANCE.j();
  }

  public static volatile q<MessageData> PARSER;

}
