// Stand-in for ir.map.sdk_map.MapirStyle (map.ir Android SDK), which no registry serves here.
package ir.map.sdk_map;

/** Names of the map styles; the stand-in map draws no tiles, so a style is only a name. */
public class MapirStyle {
    public static final String HYRCANIA = "hyrcania";
}
