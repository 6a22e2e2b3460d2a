package androidx.fragment.app

// FragmentManager keeps its back stack listeners package-private; DispatchRunnable kind 13 loops over them.
val FragmentManager.backStackListeners: List<FragmentManager.OnBackStackChangedListener>
    get() = mBackStackChangeListeners
