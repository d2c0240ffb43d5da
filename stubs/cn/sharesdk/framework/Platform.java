/*
 * Stand-in for the share SDK's platform handle (served by no Maven registry): names the target
 * platform ("Wechat", "QQ", ...) a share went to.
 */
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
