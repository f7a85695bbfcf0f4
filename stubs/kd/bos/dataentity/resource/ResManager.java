// Stand-in for the host platform (kd.bos): language resources; this one knows one language and returns the text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... params) {
        return text;
    }
}
