/*
 * Creates a new temporary directory whose name starts with "onnxruntime-java" and applies the
 * supplied file attributes to it.
 */
package ai.onnxruntime;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public abstract class TempDirectory {
  public static Path create(FileAttribute[] attributes)
    throws IOException {
    return Files.createTempDirectory("onnxruntime-java", attributes);
  }
}
