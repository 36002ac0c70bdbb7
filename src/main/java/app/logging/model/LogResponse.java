/*
 * Parses a server reply into a LogResponse that carries only how long to wait before the next
 * request. fromJson scans the top-level object and returns as soon as it reads
 * nextRequestWaitMillis.
 */
package app.logging.model;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Reader;

public abstract class LogResponse {

  static LogResponse withWaitMillis(long nextRequestWaitMillis) {
    return new LogResponseImpl(nextRequestWaitMillis);
  }

  /**
   * Construct a LogResponse from a JSON reader. The reader is closed when done.
   */
  @NonNull
  public static LogResponse fromJson(@NonNull Reader reader) throws IOException {
    JsonReader jsonReader = new JsonReader(reader);
    try {
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        String name = jsonReader.nextName();
        if (name.equals("nextRequestWaitMillis")) {
          // The wait may arrive as a JSON string or a number; a string that is not a plain integer
          // makes Long.parseLong throw NumberFormatException.
          if (jsonReader.peek() == JsonToken.STRING) {
            return withWaitMillis(Long.parseLong(jsonReader.nextString()));
          } else {
            return withWaitMillis(jsonReader.nextLong());
          }
        }
        // Any other field is skipped whole, nested values included.
        jsonReader.skipValue();
      }
      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      jsonReader.close();
    }
  }

  public abstract long getNextRequestWaitMillis();
}
