package co.lorbemex.android.smartaction;

import java.io.Serializable;

import co.lorbemex.android.smartaction.data.SmartActionType;

/**
 * A smart action an agent asks for or the end user starts; passed to the smart action screen.
 */
public interface SmartAction extends Serializable {
    SmartActionType getType();
}
