/*
 * Creates a MessageSettingActivity_ViewBinding for the given activity, finder and source, and
 * returns it as the Unbinder used to release those bindings.
 */
package com.pelvevan.forklift.message;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageSettingActivity_ViewBinder implements ViewBinder<MessageSettingActivity> {
  @Override
  public Unbinder bind(Finder finder, MessageSettingActivity target, Object source) {
    return new MessageSettingActivity_ViewBinding<>(target, finder, source);
  }
}
