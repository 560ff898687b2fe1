// Stand-in for the Luban library's CompressionPredicate, written for this project from its callers.
package top.zibin.luban;

public interface CompressionPredicate {

    /** false leaves the file at path uncompressed. */
    boolean apply(String path);
}
