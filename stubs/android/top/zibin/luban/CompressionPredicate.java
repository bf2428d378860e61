// Stand-in for Luban (top.zibin:Luban), which no registry serves: decides per path whether it is compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
