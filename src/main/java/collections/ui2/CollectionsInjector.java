package collections.ui2;

/** The injector of CollectionsFragment that its Hilt component implements; the fragment has no injected members. */
public interface CollectionsInjector {
}
