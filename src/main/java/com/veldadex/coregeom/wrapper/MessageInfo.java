/*
 * Carries a Message value and an int behind a handle; the public constructor creates and owns one,
 * which a caller can hand to popGameMessage and read afterwards.
 */
package com.veldadex.coregeom.wrapper;

import types.Message;

public class MessageInfo {
  protected transient boolean owned;
  private transient long nativePtr;

  public MessageInfo() {
    this(coregeomJNI.new_MessageInfo(), true);
  }

  protected MessageInfo(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * Returns 0 for null, and popGameMessage forwards that 0 when it is given no object.
   */
  protected static long getCPtr(MessageInfo obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public synchronized void dispose() {
    if (nativePtr != 0) {
      if (owned) {
        owned = false;
        coregeomJNI.delete_MessageInfo(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public Message getMessage() {
    return Message.fromValue(coregeomJNI.MessageInfo_message_get(nativePtr, this));
  }

  public int getValue() {
    return coregeomJNI.MessageInfo_value_get(nativePtr, this);
  }

  @Override
  protected void finalize() {
    dispose();
  }

}
