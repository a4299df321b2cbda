// Stand-in for the VNG SDK's permission fragment: the fields its members injector fills.
package vng.com.sdk.internal.core.ui.fragments.permission;

import vng.com.sdk.internal.core.helper.ResourceHelper;
import vng.com.sdk.internal.core.ui.base.BaseFragment;

public class PermissionFragment extends BaseFragment {
    ResourceHelper resourceHelper;
}
