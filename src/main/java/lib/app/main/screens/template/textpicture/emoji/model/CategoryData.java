package lib.app.main.screens.template.textpicture.emoji.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the emoji panel: its id (0 is the recent emoji), the drawable of its tab (offset)
 * and its emoji.
 */
public class CategoryData {
    public int id;
    public int offset;
    public List<String> items = new ArrayList<>();
}
