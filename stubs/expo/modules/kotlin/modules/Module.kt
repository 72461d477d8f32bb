// Stand-in for the Expo modules runtime: what NativeAlarmModule calls. The loader sets reactContext;
// a caller runs a function by name with JS's arguments.
package expo.modules.kotlin.modules

import android.content.Context

class AppContext(var reactContext: Context? = null)

abstract class Module {
    val appContext = AppContext()

    abstract fun definition(): ModuleDefinition
}

class ModuleDefinition(body: ModuleDefinition.() -> Unit) {
    var name = ""
    private val functions = mutableMapOf<String, Function<*>>()

    init {
        body()
    }

    fun Name(name: String) {
        this.name = name
    }

    fun Function(name: String, body: Function<*>) {
        functions[name] = body
    }

    @Suppress("UNCHECKED_CAST")
    fun call(name: String, vararg args: Any?): Any? =
        when (val body = functions.getValue(name)) {
            is Function0<*> -> body()
            is Function1<*, *> -> (body as (Any?) -> Any?)(args[0])
            else -> (body as (Any?, Any?, Any?) -> Any?)(args[0], args[1], args[2])
        }.takeUnless { it == Unit }
}
