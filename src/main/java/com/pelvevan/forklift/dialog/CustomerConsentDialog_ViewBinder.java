/*
 * Creates the view binding for a CustomerConsentDialog, passing on the target, the Finder that
 * looks up views and the source object to search.
 */
package com.pelvevan.forklift.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings({"RedundantSuppression", "unused", "JavadocReference", "rawtypes", "unchecked"})
public final class CustomerConsentDialog_ViewBinder implements ViewBinder<CustomerConsentDialog> {
    
  @Override
  public Unbinder bind(Finder finder, CustomerConsentDialog target, Object source) {
    return new CustomerConsentDialog_ViewBinding(target, finder, source);
  }
}
