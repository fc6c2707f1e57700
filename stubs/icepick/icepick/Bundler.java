// Stand-in for Icepick's icepick.Bundler (the library is not served): the saver of a field type that
// Bundle has no method for. The generated injectors only hold a (here always empty) map of them.
package icepick;

public interface Bundler<T> {
}
