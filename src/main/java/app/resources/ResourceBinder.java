/*
 * Looks up resources and views by name at runtime. The static helpers turn a name into an id with
 * getIdentifier in the context's own package, and the view finders use the id helper.
 * findViewFromActivity needs an instance built with an Activity, while findViewInParent works from
 * any context and parent view.
 */
package app.resources;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class ResourceBinder {
    public Context context;
    /**
     * getResourceName throws NotFoundException for an id with no resource, and that becomes false;
     * for example, id 0 gives false.
     */
    public static boolean hasResource(Context context, int resId) {
        try {
            return context.getResources().getResourceName(resId) != null;
        } catch (Resources.NotFoundException ignored) {
            return false;
        }
    }
    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and each helper
     * passes that 0 on unchanged.
     */
    public static int getLayoutResId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getIdResId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getStringResId(Context context, String strName) {
        return context.getResources().getIdentifier(strName, "string", context.getPackageName());
    }

    public static int getColorResId(Context context, String colorName) {
        return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
    }

    public static int getDrawableResId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public ResourceBinder(Context context) {
        this.context = context;
    }

    public <T extends View> T findViewFromActivity(String viewName) {
        // A null context and a non-Activity context both raise NullPointerException before any
        // lookup.
        if (context == null) {
            throw new NullPointerException("Call Boom.bind(activity) first!");
        }
        if (!(context instanceof Activity)) {
            throw new NullPointerException("Call Boom.bind(context, view) first!");
        }
        // The cast to T is unchecked, so a mismatched view type fails at the caller's assignment,
        // not here.
        return (T) ((Activity) context).findViewById(getIdResId(context, viewName));
    }

    public static <T extends View> T findViewInParent(Context context, View parentView, String viewName) {
        if (context == null) {
            throw new NullPointerException("Context is null!");
        }
        // Unlike findViewFromActivity, this needs no stored context, only the one passed in.
        return parentView.findViewById(getIdResId(context, viewName));
    }
}
