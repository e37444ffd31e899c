/*
 * Concatenates the three strings in argument order into one new string.
 */
package ai.onnxruntime;

public abstract class StringConcat {
  public static String concat(String prefix, String middle, String suffix) {
    return new StringBuilder(prefix).append(middle).append(suffix).toString();
  }
}
