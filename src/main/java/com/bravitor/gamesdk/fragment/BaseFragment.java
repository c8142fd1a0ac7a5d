package com.bravitor.gamesdk.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's fragments (SelectLoginFragment), added through
 * BaseSupportActivity.addFragmentToActivity.
 */
public abstract class BaseFragment extends Fragment {
}
