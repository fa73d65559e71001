package app.proto;

import e.e.d.j_2;
import e.e.d.l_2;
import e.e.d.p;
import e.e.d.q;

import java.io.IOException;

public final class TextMessage extends
  j_2<TextMessage, TextMessage.TextMessageBuilder> implements p {

  public String text_ = "";

  public static final class TextMessageBuilder extends
      j_2.b_2<
        TextMessage, TextMessageBuilder> implements
      p {
    private TextMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }
  // Dispatches on the ordinal of the requested operation
  @Override
  public final Object e(
      j_2.i_2 method,
      Object arg0, Object arg1) {
    // Each case handles one operation ordinal.
    switch (method.ordinal()) {
      case 4: { // new mutable instance
        return new TextMessage();
      }
      case 0: { // is initialized
        return DEFAULT_INSTANCE;
      }
      case 3: { // make immutable
        return null;
      }
      case 5: { // new builder
        return new TextMessageBuilder();
      }
      case 1: { // visit
        j_2.j_3 visitor = (j_2.j_3) arg0;
        TextMessage other = (TextMessage) arg1;
        // An empty string counts as unset, so a non-empty value on either side is kept.
        text_ = visitor.c(!text_.isEmpty(), text_,
            !other.text_.isEmpty(), other.text_);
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
              // Tag 0 marks the end of input.
              case 0:
                done = true;
                break;
              // Key 10 = field 1 << 3 | wire type 2 (length-delimited string).
              case 10: {
                String s = input.l();

                text_ = s;
                break;
              }
              default: {
                // Other tags go to input.p. When it returns false, the loop stops.
                if (!input.p(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (l_2 e) {
            // Parse errors come out unchecked. An IOException is first wrapped in l_2, then in
            // RuntimeException.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new l_2(
                    e.getMessage()));
          }
        }
      }
      // Case 2 has no return, so after the loop control falls into this case and returns
      // DEFAULT_INSTANCE.
      case 6: { // default instance
        return DEFAULT_INSTANCE;
      }
      case 7: { // parser
        // Double-checked creation. PARSER is volatile, so other threads see it only fully built.
        if (PARSER == null) {    synchronized (TextMessage.class) {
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


  public static final TextMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new TextMessage();
    DEFAULT_INSTANCE.j();
  }

  public static volatile q<TextMessage> PARSER;

}
