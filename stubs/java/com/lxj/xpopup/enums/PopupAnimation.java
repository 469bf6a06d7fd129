// Stand-in for the XPopup library (not served): popup animations, accepted and not played.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation, ScaleAlphaFromCenter, TranslateFromBottom, TranslateAlphaFromBottom
}
