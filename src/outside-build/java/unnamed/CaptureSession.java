package unnamed;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.function.BiConsumer;

// The rest of CaptureSession: the scope text collection of the recognition hooks, which reads
// ScopeCaptureHook. It goes back into src/main/java/unnamed/CaptureSession.java with them.
public final class CaptureSession {
	public static void collectScopeTexts(Object context,RecognitionChannels channels,BiConsumer<String,String> consumer){
		boolean drag=ContextParams.hasFlag(context,"taplus_drag");
		Map<?,?> map=ContextParams.getPropertyMap(context);
		// Scope text is taken when dragging or when the ASSIST channel is on. The link URL below
		// ignores channel state.
		if((drag||channels.isEnabled(CaptureSource.ASSIST))&&map.get("taplus_scope_text") instanceof String text) {
			consumer.accept(text,drag?null:"assist");
		}
		if(map.get("taplus_scope_link_url") instanceof String linkUrl&&ScopeCaptureUtils.isSafeUrl(linkUrl)) {
			consumer.accept(linkUrl,drag?null:"probe");
		}
		// The drag path reports the text pick with a null channel and skips native collection.
		if(drag){
			try{consumer.accept(ScopeCaptureHook.extractTextPick(context),null);}catch(ReflectiveOperationException|RuntimeException ignored){}
			return;
		}
		if(channels.isEnabled(CaptureSource.NATIVE)){
			LinkedHashSet<String> nativeTexts=new LinkedHashSet<>();
			if(map.get("taplus_native_text") instanceof String nativeText) {
				addLinks(nativeTexts,nativeText);
			}
			LinkCollector collector=new LinkCollector(nativeTexts,0);
			if(context!=null){
				try{
					Method method=context.getClass().getMethod("getParams",String.class);
					collector.accept(method.invoke(context,"text_pick"));
					collector.accept(method.invoke(context,"image_pick"));
					// A missing getPropertyMap is ignored on its own, so the pick params read
					// above are kept.
					try{
						collector.accept(context.getClass().getMethod("getPropertyMap").invoke(context));
					}catch(NoSuchMethodException ignored){}
				}catch(ReflectiveOperationException|RuntimeException ignored){}
				// Results are read in a separate try, so a failure in getParams does not skip
				// them.
				try{
					Object results=context.getClass().getMethod("getResults").invoke(context);
					if(results instanceof Map<?,?>) {
						collector.accept(results);
					}
				}catch(ReflectiveOperationException|RuntimeException ignored){}
			}
			// The native channel is always reported, with an empty string when nothing was found.
			consumer.accept(String.join("\n",nativeTexts),"native");
		}
	}

}
