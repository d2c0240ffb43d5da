package app.recycler;

public interface HeaderAdapterHolder {
}
