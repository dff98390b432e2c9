/*
 * A fragment with no members of its own beyond Fragment.
 */
package com.obvitix.themechooser;

import android.app.Fragment;

public class EmptyListFragment extends Fragment {
}
