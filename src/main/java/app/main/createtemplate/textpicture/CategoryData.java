package app.main.createtemplate.textpicture;

import android.text.TextUtils;

import com.brinelin.clipstatusvideo.resource.module.TemplateCategoryPicture;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One poster category of the text-on-picture editor, as /charts/image_template/list gives it: its
 * title (the "name" field), status (only 1 is shown), the captions offered as text and the posters.
 */
public class CategoryData {

    private static final Random RANDOM = new Random();

    public String title;
    public int status;
    public final List<String> captions = new ArrayList<>();
    public final List<TemplateCategoryPicture> pictures = new ArrayList<>();
    public String lastCaption;

    /**
     * The text for a fresh poster: one of the captions, another one than last time when there are
     * two or more; the title when the category has no captions.
     */
    public String getName() {
        if (captions.isEmpty()) {
            return title;
        }
        String caption = captions.get(RANDOM.nextInt(captions.size()));
        if (captions.size() > 1 && TextUtils.equals(caption, lastCaption)) {
            caption = captions.get((captions.indexOf(caption) + 1) % captions.size());
        }
        lastCaption = caption;
        return caption;
    }
}
