// Stand-in for the explosion-effect library's style type (served by no registry here), under the
// obfuscated names TaskBlastFragment calls. a_2 is the one style the code uses.
package a.b.a.a;

public class d {

    public static class a_2 extends d {
    }
}
