// Stand-in for the DataBindingComponent interface the data-binding compiler generates for an app
// (it does not run in this Maven build). The app declares no binding adapters, so it has no members;
// the kit's DataBinderMapperImpl classes name it in their signatures.
package androidx.databinding;

public interface DataBindingComponent {
}
