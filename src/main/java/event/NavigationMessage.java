/*
 * Event whose only content is the picture to open, held in a final field.
 */
package event;

import com.calrevex.color.chenren.remote.bean.MaterialInfo;

/**
 * Asks the main screen to open a picture for colouring.
 */
public class NavigationMessage {

    public final MaterialInfo target;

    public NavigationMessage(MaterialInfo target) {
        this.target = target;
    }
}
