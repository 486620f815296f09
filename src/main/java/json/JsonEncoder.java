/*
 * Implementations write the value to the writer as JSON, failing with IOException or
 * EncodingException.
 */
package json;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.Writer;

/** Writes a value as JSON. */
public interface JsonEncoder {
    void encode(Object value, Writer writer) throws IOException, EncodingException;
}
