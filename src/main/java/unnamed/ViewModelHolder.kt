package unnamed

/**
 * BaseHolder for HeldModel, always constructed with false.
 */
class ViewModelHolder : BaseHolder<HeldModel>(false)
