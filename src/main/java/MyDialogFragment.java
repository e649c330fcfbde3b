/**
 * Declares an empty public class with no fields, methods or superclass.
 */
public class MyDialogFragment
{
}
