/*
 * Keeps a WebView's text zoom in one shared state. textZoom holds the percent and scaleFactor
 * holds ten times that value, and three paths change it: pinch events through onScale, a double
 * tap through DoubleTapListener, and direct calls to applyZoom. applyZoom sets both fields from a
 * percent, while onScale updates scaleFactor and derives textZoom from it. The static
 * resolveString formats a string resource, then resolveResourceTags expands inline tags in the
 * result, calling back into resolveString for nested string tags.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Text zoom controller for a WebView: scales on pinch and resets to the default zoom
// on double-tap. Also resolves {@...} resource tags inside strings.
public class WebZoomController implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * webSettings and webView must be set before applyZoom or onScale runs, since both are used
     * without null checks.
     */
    public WebSettings webSettings;
    public WebView webView;
    /**
     * The touch listener feeds every event to both detectors, so both must be set before touches
     * arrive.
     */
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    /**
     * Current text zoom in percent, where 100 is normal size.
     */
    public int textZoom = 100;
    /**
     * The zoom that a double tap restores through applyZoom.
     */
    public int defaultZoom = 100;
    /**
     * Kept as a float so that successive pinch factors accumulate without rounding, while textZoom
     * is truncated from it; 1000 matches the starting textZoom of 100.
     */
    public float scaleFactor = 1000.0f;
    public final String backgroundColor = "";
    public final boolean zoomEnabled = true;
    public final boolean adjustLayout = true;

    // Set text zoom + matching scale factor, push to the WebView and recompute it.
    public static void applyZoom(WebZoomController controller, int value) {
        controller.textZoom = value;
        // Dividing by 0.1f multiplies by ten, e.g. 120 becomes 1200, so a later pinch continues
        // from the new zoom.
        controller.scaleFactor = value / 0.1f;
        controller.webSettings.setTextZoom(value);
        controller.webView.computeScroll();
    }

    // Resolve a resource string, substituting tagged resources ({@string/...} etc.).
    public static String resolveString(Context context, int resId, Object[]... args) {
        String str;
        // args[0], when present, holds the format arguments for this string; any further arrays
        // are passed on to nested {@string/...} tags.
        if (args.length == 0) {
            str = context.getString(resId);
        } else {
            str = context.getString(resId, args[0]);
        }
        if (args.length > 1) {
            return resolveResourceTags(context, str, Arrays.copyOfRange(args, 1, args.length));
        }
        // With zero or one array, nothing is left for nested tags, so an empty list is passed.
        return resolveResourceTags(context, str, new Object[0][]);
    }

    // Replace {@type/name[.i]} tags in `value` with their resource values.
    public static String resolveResourceTags(Context context, String value, Object[]... args) {
        // Matches a brace, then @, then any characters other than a closing brace up to the
        // closing brace, e.g. {@color/accent.1}.
        Pattern pattern = Pattern.compile("\\{@[^\\}]*\\}");
        String outValue = value;
        // The matcher walks the original text while replacements go into outValue. String.replace
        // swaps every copy of a tag at once, so a repeated tag is resolved at its first match.
        Matcher matcher = pattern.matcher(outValue);
        while (matcher.find()) {
            String group = matcher.group(0);
            String tag = group != null ? group.replace("{", "").replace("}", "") : null;
            // The type is the text between @ and the first slash, lowercased. A tag must contain a
            // slash, because otherwise indexOf gives -1 and substring throws.
            String type = tag != null ? tag.substring(1, tag.indexOf("/")).toLowerCase() : null;
            if (type != null) {
                String replacement = "";
                switch (type) {
                    case "string":
                        // Passes type/name, e.g. string/title, as the name. A lookup that yields 0
                        // leaves the tag in the text.
                        int id = context.getResources().getIdentifier(tag.substring(1), type, context.getPackageName());
                        if (id == 0) {
                            continue;
                        }
                        // The nested string is resolved recursively with the remaining argument
                        // arrays, so any tags inside it are expanded too.
                        replacement = args.length > 0
                            ? resolveString(context, id, args)
                            : resolveString(context, id, new Object[0][]);
                        outValue = outValue.replace(group, replacement);
                        continue;
                    case "color": {
                        int dot = tag.indexOf(".");
                        if (dot != -1) {
                            String resName = tag.substring(1, dot);
                            String transform = tag.substring(dot + 1);
                            int colorId = context.getResources().getIdentifier(resName, type, context.getPackageName());
                            if (colorId != 0) {
                                String colorRaw = context.getString(colorId);
                                // With the suffix .1 and a nine-character value, characters 1 and
                                // 2 are dropped, so #FF112233 becomes #112233. Any other suffix or
                                // length keeps the raw value.
                                replacement = (!transform.equalsIgnoreCase("1") || colorRaw.length() != 9)
                                    ? colorRaw
                                    : colorRaw.substring(0, 1).concat(colorRaw.substring(3));
                            }
                        } else {
                            int colorId = context.getResources().getIdentifier(tag.substring(1), type, context.getPackageName());
                            if (colorId != 0) {
                                replacement = context.getString(colorId);
                            }
                        }
                        // A color tag whose resource is not found is replaced by an empty string,
                        // whereas a string tag that is not found stays in place.
                        outValue = outValue.replace(group, replacement);
                        continue;
                    }
                    case "dimen": {
                        int dot = tag.indexOf(".");
                        if (dot != -1) {
                            String resName = tag.substring(1, dot);
                            String transform = tag.substring(dot + 1);
                            int dimId = context.getResources().getIdentifier(resName, type, context.getPackageName());
                            // With a suffix, only .1 makes a substitution, and it inserts the raw
                            // dimension text without conversion.
                            if (dimId == 0 || !transform.equalsIgnoreCase("1")) {
                                break;
                            }
                            outValue = outValue.replace(group, context.getString(dimId));
                            break;
                        } else {
                            int dimId = context.getResources().getIdentifier(tag.substring(1), type, context.getPackageName());
                            if (dimId != 0) {
                                String dimRaw = context.getString(dimId);
                                if (dimRaw.toLowerCase().contains("dip")
                                    || dimRaw.toLowerCase().contains("dp")
                                    || dimRaw.toLowerCase().contains("sp")) {
                                    // Letters are stripped and the number is scaled by screen
                                    // density, rounded half up: 16dp at density 2.0 gives 16 * 2 +
                                    // 0.5 = 32.5, truncated to 32px.
                                    float dimSize = Float.parseFloat(dimRaw.toLowerCase().replaceAll("([a-z])", ""));
                                    int compute = (int) ((context.getResources().getDisplayMetrics().density * dimSize) + 0.5f);
                                    replacement = compute + "px";
                                } else if (dimRaw.toLowerCase().contains("%")) {
                                    // Percent values are truncated to whole numbers, so 50.5%
                                    // becomes 50%.
                                    replacement = ((int) Float.parseFloat(dimRaw.toLowerCase().replaceAll("%", ""))) + "%";
                                } else {
                                    // Other units, such as px, leave the tag unchanged.
                                    break;
                                }
                                outValue = outValue.replace(group, replacement);
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                    case "style":
                        // Style tags are only inspected; they never produce a replacement.
                        int hash = tag.indexOf("#");
                        // The tag form is @style/name#suffix; without a non-empty suffix after #
                        // nothing is looked up.
                        if (hash == -1) {
                            break;
                        } else {
                            String resName = tag.substring(1, hash);
                            if (tag.substring(hash + 1).length() <= 0) {
                                break;
                            } else {
                                int styleId = context.getResources().getIdentifier(resName, type, context.getPackageName());
                                if (styleId == 0) {
                                    break;
                                } else {
                                    TypedValue typedValue = new TypedValue();
                                    Resources.Theme theme = context.getTheme();
                                    theme.resolveAttribute(2130903275, typedValue, true);
                                    TypedArray obtainStyledAttributes = context.obtainStyledAttributes(styleId, new int[]{android.R.attr.background});
                                    obtainStyledAttributes.recycle();
                                    break;
                                }
                            }
                        }
                    case "array":
                        // The tag form is @array/name.index. Integer.parseInt reads the index, so
                        // a non-numeric index throws NumberFormatException.
                        int dot = tag.indexOf(".");
                        if (dot == -1) {
                            break;
                        } else {
                            String resName = tag.substring(1, dot);
                            String index = tag.substring(dot + 1);
                            if (index.length() <= 0) {
                                break;
                            } else {
                                int arrayId = context.getResources().getIdentifier(resName, type, context.getPackageName());
                                if (arrayId == 0) {
                                    break;
                                } else {
                                    String[] array = context.getResources().getStringArray(arrayId);
                                    int parseInt = Integer.parseInt(index);
                                    // An index past the end leaves the tag unchanged; e.g. .3 on a
                                    // three-item array.
                                    if (parseInt >= array.length) {
                                        break;
                                    } else {
                                        outValue = outValue.replace(group, array[parseInt]);
                                        break;
                                    }
                                }
                            }
                        }
                }
            }
        }
        // Tags that reach no replacement branch, or whose resource is not found, stay in the
        // returned text, except color tags.
        return outValue;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector go on to deliver onScale events for this gesture.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Factors multiply across events, so the zoom follows the whole pinch cumulatively.
        scaleFactor *= scaleGestureDetector.getScaleFactor();
        // Clamping to 350..3050 bounds the text zoom to 35..305 percent; e.g. 1000 * 1.2 = 1200
        // gives textZoom 120.
        scaleFactor = Math.max(350.0f, Math.min(scaleFactor, 3050.0f));
        textZoom = (int) (scaleFactor * 0.1f);
        webSettings.setTextZoom(textZoom);
        // Returning true tells the detector the event was used, so the next factor is measured
        // from this one.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

    /**
     * An inner class, so it can read its controller's defaultZoom and pass that controller to
     * applyZoom.
     */
    public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        public DoubleTapListener(LinkWebViewClient linkWebViewClient) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            WebZoomController.applyZoom(WebZoomController.this, defaultZoom);
            // Returning true marks the double tap as consumed.
            return true;
        }
    }
}
