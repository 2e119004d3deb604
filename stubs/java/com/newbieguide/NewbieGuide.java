/*
 * Stand-in for the outside newbie guide library: the listener that NewbieGuideManager calls.
 */
package com.newbieguide;

public class NewbieGuide {

    public interface OnGuideChangedListener {
        void onShowed();

        void onRemoved();
    }
}
