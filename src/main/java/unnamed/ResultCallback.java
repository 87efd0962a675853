package unnamed;

public interface ResultCallback {

    void onResult(LoadTimer loadTimer, AbstractAdLoader2 loader);

}
