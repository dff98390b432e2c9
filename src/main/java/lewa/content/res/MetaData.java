package lewa.content.res;

/**
 * Where the themes of one kind are kept: one zip per package under the theme path.
 */
public class MetaData {
    public final String themePath;

    public MetaData(String themePath) {
        this.themePath = themePath;
    }
}
