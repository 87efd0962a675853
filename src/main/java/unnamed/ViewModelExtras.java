package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelExtras {

    @NonNull
    public static CreationExtras defaultCreationExtras(HasDefaultViewModelProviderFactory owner) {
        // Ignores the owner and always returns the shared empty CreationExtras instance.
        return CreationExtras.Empty.INSTANCE;
    }
}
