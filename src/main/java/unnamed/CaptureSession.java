/*
 * Captures URLs from a host's text-recognition data and turns them into instances of a host model
 * class, filled in by reflection, then shows resolved target apps on the host's card views. Links
 * reach the capped, ordered link set through recordLinks, either called directly or via addProbe,
 * collectServerLinks and the static collectors. resolveCandidates and the bind methods call
 * BridgeTransport to map each URL to a package, title and icon, and keep successful results in a
 * short-lived cache. Generated cards are held in weak collections so a later bind can find their
 * link group, and reset clears per-session state. All log lines pass through logEvent or logPerf,
 * which whitelist names, clamp numbers and cap how many lines are written.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import io.github.quadarex.taplusbridge.hook.HostCaptureAction;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

public final class CaptureSession {
	/**
	 * MAX_LINKS caps both the session link set and each addLinks result. MAX_LOG_TEXT_LENGTH
	 * clamps the logged input and output counts. MAX_DEPTH and MAX_ARRAY_ITEMS bound collectUrls.
	 * MAX_PREVIEW_LENGTH limits resolved titles.
	 */
	private static final int MAX_LOGS = 32, MAX_LINKS = 64, MAX_LOG_TEXT_LENGTH = 128 * 1024, MAX_DEPTH = 5, MAX_ARRAY_ITEMS = 128, MAX_PREVIEW_LENGTH = 256;
	/**
	 * One second in nanoseconds; it is compared with System.nanoTime differences in resolveTarget.
	 */
	private static final long MAX_RESOLVE_AGE = 1_000_000_000L;
	/**
	 * Whitelists checked by logEvent and logPerf. A stage or outcome outside these sets drops the
	 * event. An unknown reason is logged as "unknown", and an unknown perf outcome as "failed".
	 */
	public static final Set<String>
		stageNames=Set.of("capture_text","capture_catcher","capture_image","capture_clipboard","capture_ocr","capture_recommendation","capture_segment","publish_server","publish_local","bind_ner","bind_recommend","resolve","apply_card","icon","icon_guard"),
		outcomeNames=Set.of("reached","success","skipped","unsupported","empty","none","failed","icon_requested","icon_failed","icon_displayed","fields_missing","captured","published"),
		reasonNames=Set.of("disabled","recognition_disabled","no_match","ambiguous","target_missing","invalid_request","unsupported_host","unauthorized","unknown","empty_response","invalid_preview","exception","resolved"),
		perfOutcomeNames=Set.of("cache_hit","success","none","failed");

	/**
	 * Static and weak-keyed, so it is shared by every session. It maps a generated card to the
	 * URLs it stands for; bindRecommend reads it to retitle batch cards.
	 */
	public static final Map<Object,LinkChoice> cardsByView=Collections.synchronizedMap(new WeakHashMap<>());
	public static final Set<Object> issuedCards=Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
	public final Class<?> infoClass;
	/**
	 * Each field is checked to be of type String at construction, so readString casts never fail
	 * on a field of the wrong type.
	 */
	public final Field titleField,categoryField,detailUrlField,packageField,intentField;
	public final Constructor<?> infoConstructor;
	/**
	 * Cards this session put into cardsByView; reset uses it to remove only its own entries from
	 * the shared static map.
	 */
	public final Set<Object> boundCards=Collections.newSetFromMap(new WeakHashMap<>());
	public final LinkedHashSet<String> links=new LinkedHashSet<>();
	public final LinkedHashSet<String> probeLinks=new LinkedHashSet<>();
	/**
	 * Key is probe, source, url and intent URI joined by newlines. Guarded by synchronizing on the
	 * map itself, not on the session.
	 */
	public final LinkedHashMap<String,CachedResolve> resolveCache=new LinkedHashMap<>();
	/**
	 * Keyed by the host icon view. applyCard fills both icon maps and clearIcon empties them
	 * before each rebind.
	 */
	public final Map<Object,Drawable> iconDrawables=Collections.synchronizedMap(new WeakHashMap<>());
	public final Map<Object,String> iconOwners=Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Besides deduplicating logEvent keys, its monitor guards perfLogCount, and in reset also
	 * logCount and sources.
	 */
	public final LinkedHashSet<String> loggedKeys=new LinkedHashSet<>();
	public final LinkedHashSet<String> sources=new LinkedHashSet<>();
	public volatile Consumer<String> logger=message->{};
	/**
	 * Zero means no pick is being timed; recordLinks logs pick_to_url only when this is positive.
	 */
	public long pickStartNanos;
	public int perfLogCount,logCount;

	/**
	 * Fails fast if the host class, its no-argument constructor or any of the five String fields
	 * is missing, so a session never exists with a null reflective member.
	 */
	public CaptureSession(ClassLoader classLoader)throws ClassNotFoundException,NoSuchFieldException,NoSuchMethodException{
		infoClass=classLoader.loadClass("com.miui.contentextension.data.recognition.TextRecommendationInfo");
		infoConstructor=infoClass.getDeclaredConstructor();
		infoConstructor.setAccessible(true);
		titleField=findStringField(infoClass,"title");
		categoryField=findStringField(infoClass,"cat");
		detailUrlField=findStringField(infoClass,"detailUrl");
		packageField=findStringField(infoClass,"packageName");
		intentField=findStringField(infoClass,"intent");
	}

	public synchronized void recordLinks(String value,String source){
		// Sources outside the allowed channel set are dropped before anything is extracted or
		// logged.
		if(source==null||!Strings.sourceChannels().contains(source)) {
			return;
		}
		int oldSize=links.size();
		List<String> found=LinkExtractor.extractUrls(value);
		for(String url:found){
			// The 64-link cap is checked before each add. Once full, further URLs are dropped even
			// though found.size() still counts them in the log line.
			if(links.size()>=MAX_LINKS){
				break;
			}
			links.add(url);
		}
		if(!found.isEmpty()){
			boolean firstSource=sources.add(source);
			// keeps some log slots free for channels that have not reported yet
			int reserve=Math.max(0,MAX_LOGS-(6-sources.size()));
			if(logCount<MAX_LOGS&&(firstSource||logCount<reserve)){
				logCount++;
				try {
					logger.accept("recognition source stage=links channel="+source+" found="+found.size()+" added="+(links.size()-oldSize)+" total="+links.size());
				} catch(RuntimeException ignored){}
			}
		}
		// Runs even when nothing was found; logEvent's per-key dedup keeps this from repeating for
		// the same outcome.
		logEvent("capture_text",links.isEmpty()?"empty":"captured",null,value==null?0:value.length(),links.size(),null,null);
		// Times the pick only once, at the moment the link set goes from empty to non-empty.
		if(oldSize==0&&!links.isEmpty()&&pickStartNanos>0L) {
			logPerf(pickStartNanos,"pick_to_url","success");
		}
	}

	public synchronized ArrayList<String> snapshotCards(){
		// Returns a copy so callers can iterate without holding the session lock.
		return new ArrayList<>(links);
	}

	public synchronized void reset(){
		// cardsByView is static, so only this session's cards are removed. issuedCards is not
		// touched here.
		for(Object card:boundCards) {
			cardsByView.remove(card);
		}
		boundCards.clear();
		links.clear();
		probeLinks.clear();
		synchronized(resolveCache){
			resolveCache.clear();
		}
		// pickStartNanos is zeroed below, so no pick_to_url is logged until a caller sets it
		// again.
		iconDrawables.clear();
		iconOwners.clear();
		pickStartNanos=0L;
		// The counters live under the loggedKeys lock because logEvent and logPerf use that lock
		// rather than the session monitor.
		synchronized(loggedKeys){
			loggedKeys.clear();
			perfLogCount=0;
			logCount=0;
			sources.clear();
		}
	}

	public void logEvent(String stage,String outcome,String target,int input,int output,Class<?> type,String reason){
		if(!stageNames.contains(stage)||!outcomeNames.contains(outcome)) {
			return;
		}
		// Target names that fail the package check are logged as "none". The dedup key therefore
		// groups all such targets together.
		String safeTarget=PackageNames.isAllowedPackageName(target)?target:"none",key=stage+"/"+outcome+"/"+safeTarget;
		// Taken before the dedup lock; snapshotCards briefly takes the session monitor.
		int captured=snapshotCards().size();
		synchronized(loggedKeys){
			// At most 64 distinct stage/outcome/target keys are logged per session. Repeats and
			// any new keys beyond that are dropped silently until reset.
			if(loggedKeys.size()>=64||!loggedKeys.add(key)) {
				return;
			}
		}
		StringBuilder message=Strings.concat("recognition stage=",stage," outcome=",outcome," target=");
		// Counts are clamped to 0..131072 so negative or huge values never appear.
		message.append(safeTarget).append(" input=").append(Math.max(0,Math.min(MAX_LOG_TEXT_LENGTH,input))).append(" output=").append(Math.max(0,Math.min(MAX_LOG_TEXT_LENGTH,output))).append(" captured=").append(captured);
		if(stage.startsWith("publish_")) {
			// Example: input 3 and output 5 logs server=3 local=2 total=5. For publish stages,
			// output is taken as the total and input as the server share.
			message.append(" server=").append(Math.max(0,input)).append(" local=").append(Math.max(0,output-input)).append(" total=").append(Math.max(0,output));
		}
		if(reason!=null) {
			message.append(" reason=").append(reasonNames.contains(reason)?reason:"unknown");
		}
		if(type!=null) {
			String name=type.getName();
			message.append(Throwable.class.isAssignableFrom(type)?" exception=":" class=");
			// Only names that look like dotted Java identifiers of at most 256 characters are
			// printed; anything else becomes "Throwable".
			message.append(name.length()<=256&&name.matches("[A-Za-z_$][A-Za-z0-9_$]*(?:\\.[A-Za-z_$][A-Za-z0-9_$]*)*")?name:"Throwable");
		}
		try {
			logger.accept(message.toString());
		} catch(RuntimeException ignored){}
	}

	public void logPerf(long startNanos,String stage,String outcome){
		if(!perfOutcomeNames.contains(outcome)) {
			outcome="failed";
		}
		// Elapsed time in microseconds, clamped at zero. It is not deduplicated, only capped at 64
		// lines per session.
		long elapsed=Math.max(0L,(System.nanoTime()-startNanos)/1_000L);
		synchronized(loggedKeys){
			if(perfLogCount>=64) {
				return;
			}
			perfLogCount++;
		}
		try {
			logger.accept("recognition perf stage="+stage+" elapsed_us="+elapsed+" outcome="+outcome);
		} catch(RuntimeException ignored){}
	}

	public synchronized boolean isLinked(Object card) {
		// True only for cards of the host model class whose detailUrl was registered through
		// addProbe.
		return infoClass.isInstance(card)&&probeLinks.contains(readString(detailUrlField,card));
	}

	public ArrayList<Object> resolveCandidates(Context context,ArrayList<Object> candidates,String source,boolean probe){
		ArrayList<Object> result=new ArrayList<>();
		// Starts with every URL already present in a candidate's detailUrl, so no card is
		// generated for a link the candidates already cover.
		Set<String> filtered=new LinkedHashSet<>();
		for(Object card:candidates){
			if(infoClass.isInstance(card)){
				String value=readString(detailUrlField,card);
				if(value!=null) {
					filtered.addAll(LinkExtractor.extractUrls(value));
				}
			}
		}
		LinkedHashMap<String,List<String>> batches=new LinkedHashMap<>();
		LinkedHashMap<String,ResolvedTarget> resolved=new LinkedHashMap<>();
		if(context!=null){
			ArrayList<String> captured=snapshotCards();
			for(String url:captured){
				if(!filtered.contains(url)){
					// Passes probe=true regardless of the probe argument, so the resolve request
					// is flagged as local recognition.
					ResolvedTarget hit=resolveTarget(context,url,null,source,true);
					if(hit!=null){
						// Non-fallback hits are grouped by target package. Browser-fallback hits
						// also key on their URL, so each gets its own card. Example: two URLs
						// resolving to the same package yield one card holding both, and put keeps
						// the last hit for the key.
						String k=(hit.browserFallback?hit.target+"\n"+url:hit.target);
						batches.computeIfAbsent(k,x->new ArrayList<>()).add(url);
						resolved.put(k,hit);
						filtered.add(url);
					}
				}
			}
		}
		for(var batch:batches.entrySet()){
			List<String> urls=List.copyOf(batch.getValue());
			ResolvedTarget hit=resolved.get(batch.getKey());
			try{
				// The card's detailUrl is the first URL of the group. With more than one URL, the
				// title is replaced by the batch wording.
				Object card=createCard(urls.get(0),hit.target,hit.title);
				if(urls.size()>1){
					titleField.set(card,describeBatch(hit.title,urls));
				}
				synchronized(this) {
					boundCards.add(card);
				}
				issuedCards.add(card);
				// Registers the group so bindRecommend can later show the batch title for this
				// card.
				cardsByView.put(card,new LinkChoice(urls,source,probe));
				result.add(card);
			}catch(ReflectiveOperationException ignored){}
		}
		// Generated cards come first, followed by the original candidates minus host capture
		// actions.
		for(Object card:candidates) {
			if(!HostCaptureAction.isAction(card)) {
				result.add(card);
			}
		}
		return result;
	}

	public synchronized void addProbe(String link){
		// Links failing the validity check, with 8192 as its limit, are ignored entirely.
		if(!MagnetLinks.isValidLink(link,8192)) {
			return;
		}
		// Recorded under the "probe" channel before being marked as a probe link, so isLinked
		// matches it afterwards.
		recordLinks(link,"probe");
		probeLinks.add(link);
	}

	public synchronized void collectServerLinks(ArrayList<Object> cards){
		LinkedHashSet<String> serverLinks=new LinkedHashSet<>();
		for(Object card:cards) {
			// Host capture actions are skipped so only server-provided cards contribute. Both
			// detailUrl and the intent's data URI are mined for links.
			if(infoClass.isInstance(card)&&!HostCaptureAction.isAction(card)){
				String value=readString(detailUrlField,card);
				addLinks(serverLinks,value);
				Intent intent=buildIntent(card);
				if(intent!=null) {
					addLinks(serverLinks,intent.getDataString());
				}
			}
		}
		// All collected links are joined into one string so recordLinks extracts them again under
		// the "server" channel; an empty set still logs a capture_text event.
		recordLinks(String.join("\n",serverLinks),"server");
	}

	public Intent buildIntent(Object card){
		// An encoded intent takes priority. The launcher fallback below is used only when the
		// intent string is null or empty.
		String encoded=readString(intentField,card),packageName=readString(packageField,card);
		if (encoded!=null&&!encoded.isEmpty()){
			// Intent strings over 32768 characters are rejected before parsing.
			if (encoded.length()>32_768) {
				return null;
			}
			try {
				Intent value=Intent.parseUri(encoded,0);
				// Only plain VIEW intents are accepted. Any selector or clip data makes the whole
				// card unusable.
				if (!Intent.ACTION_VIEW.equals(value.getAction())||value.getSelector()!=null||value.getClipData()!=null) {
					return null;
				}
				// Pins the card's package only when the intent names neither a package nor a
				// component.
				if (value.getPackage()==null&&value.getComponent()==null&&PackageNames.isAllowedPackageName(packageName)) {
					value.setPackage(packageName);
				}
				return value;
			} catch (URISyntaxException ignored) {
				return null;
			}
		}
		String detailUrl=readString(detailUrlField,card);
		// The launcher intent is built only for an allowed package that is either one of the two
		// listed packages or has no detailUrl. Otherwise the result is null.
		if (!PackageNames.isAllowedPackageName(packageName)||!"com.ss.android.ugc.aweme".equals(packageName)
				&&!"com.taobao.taobao".equals(packageName)
				&&detailUrl!=null
				&&!detailUrl.isEmpty()){
			return null;
		}
		return new Intent(Intent.ACTION_MAIN)
				.setPackage(packageName)
				.addCategory(Intent.CATEGORY_LAUNCHER);
	}

	public Object createCard(String url,String packageName,String title)throws IllegalAccessException,InstantiationException,InvocationTargetException{
		if(PackageNames.isAllowedPackageName(packageName)){
			// Scans the title for its first non-whitespace code point. An all-whitespace or empty
			// title falls through to the error below, and a null title would throw here.
			for(int index=0,length=title.length();index<length;){
				int codePoint=title.codePointAt(index);
				if(!Character.isWhitespace(codePoint)){
					// The URL must come back unchanged from link extraction. Surrounding text or
					// partial matches fail this check.
					if(LinkExtractor.extractUrls(url).contains(url)){
						Object card=infoConstructor.newInstance();
						titleField.set(card,"在"+title+"打开");
						categoryField.set(card,"URL");
						detailUrlField.set(card,url);
						packageField.set(card,packageName);
						// The intent is set to null so buildIntent uses the package and launcher
						// path, not a stale encoded intent.
						intentField.set(card,null);
						return card;
					}
					break;
				}
				index+=Character.charCount(codePoint);
			}
		}
		// Reached for a disallowed package, a blank title or a URL that is not an exact link.
		TransferFunction.throwIllegalArgument("Invalid card preview");
		return null;
	}

	public void bindRecommend(Object textView,Object result,String sourcePackage){
		logEvent("bind_recommend","reached",null,0,snapshotCards().size(),null,null);
		// Clears old icon bookkeeping first, so a view that is recycled for a card this method
		// skips keeps no stale icon entry.
		clearIcon(textView);
		if(HostCaptureAction.isAction(result)) {
			return;
		}
		if(!(textView instanceof View view)||!infoClass.isInstance(result)) {
			logEvent("bind_recommend","skipped",null,0,0,null,null);
			return;
		}
		String category=readString(categoryField,result);
		if(category!=null) {
			// Translation categories are matched case-insensitively and use the action_target
			// bridge call instead of URL resolution. They always return after this block.
			switch(category.toUpperCase(Locale.ROOT)){case "TRANSLATION","TRANSLATE","EN_2_CH_WORD","EN_2_CH_PARA"->{
				ResolvedTarget target=null;
				Context selfContext=view.getContext();
				if(selfContext!=null&&(sourcePackage==null||PackageNames.isValidPackageName(sourcePackage))){
					try{
						Bundle request=new Bundle();
						request.putString("kind","translate");
						if(sourcePackage!=null) request.putString("source",sourcePackage);
						Bundle response=BridgeTransport.call(selfContext,"action_target",request);
						// The response must carry exactly the expected key set and report the
						// target as both configured and available. Anything else leaves the target
						// null and nothing is applied.
						if(response!=null&&Strings.expectedBundleKeys().equals(response.keySet())&&Boolean.TRUE.equals(response.get("configured"))&&Boolean.TRUE.equals(response.get("available"))){
							Object packageObject=response.get("target"),titleObject=response.get("title"),iconObject=response.get("icon");
							// The icon must be a live 64 by 64 bitmap. The package must pass the
							// allowed-name check or be the bridge's own package.
							if(packageObject instanceof String packageName&&titleObject instanceof String title&&iconObject instanceof Bitmap icon&&!icon.isRecycled()&&icon.getWidth()==64&&icon.getHeight()==64&&(PackageNames.isAllowedPackageName(packageName)||"io.github.quadarex.taplusbridge".equals(packageName))){
								// the title needs at least one visible character
								boolean validTitle=false;
								for(int index=0,length=title.length();index<length;){
									int codePoint=title.codePointAt(index);
									if(!Character.isWhitespace(codePoint)){validTitle=true;break;}
									index+=Character.charCount(codePoint);
								}
								if(validTitle&&title.length()<=MAX_PREVIEW_LENGTH) target=new ResolvedTarget(packageName,title,icon,false);
							}
						}
					}catch(RuntimeException ignored){}
				}
				if(target!=null) applyCard(textView,target,true);
				return;
			}default->{} }
		}
		Intent intent=buildIntent(result);
		String encodedIntent=readString(intentField,result);
		// A card whose encoded intent was rejected by buildIntent is logged as unsupported rather
		// than resolved by URL.
		if(encodedIntent!=null&&!encodedIntent.isEmpty()&&intent==null){logEvent("bind_recommend","unsupported",null,0,0,null,null);return;}
		// Both detailUrl and the accepted intent go into the resolve request. A null URL still
		// resolves when an intent exists.
		ResolvedTarget target=resolveTarget(view.getContext(),readString(detailUrlField,result),intent,sourcePackage,false);
		if (target!=null) applyCard(textView,target,false);
		LinkChoice group=cardsByView.get(result);
		// For cards built by resolveCandidates that hold several links, the title set by applyCard
		// is replaced with the batch wording.
		if(target!=null&&group!=null&&group.links.size()>1){Object title=getFieldValue(textView,"mRecommendTitle");if(title instanceof TextView t)t.setText(describeBatch(target.title,group.links));}
		logEvent("bind_recommend",target==null?"none":"success",target==null?null:target.target,0,0,null,null);
	}

	public void bindNer(Object textView,Object entity){
		logEvent("bind_ner","reached",null,0,snapshotCards().size(),null,null);
		clearIcon(textView);
		if(!(textView instanceof View view)||entity==null){
			logEvent("bind_ner","skipped",null,0,0,null,null);
			return;
		}
		try{
			// The entity is read by reflection; only entities whose class string equals "URL" are
			// handled.
			if(!"URL".equals(entity.getClass().getMethod("getEntityClass").invoke(entity))){
				logEvent("bind_ner","unsupported",null,0,0,null,null);
				return;
			}
			String word=(String)entity.getClass().getMethod("getEntityStr").invoke(entity);
			List<String> urls=LinkExtractor.extractUrls(word);
			if(urls.isEmpty()) {
				logEvent("bind_ner","empty",null,0,0,null,null);
				return;
			}
			// Only the first extracted URL is resolved. The logged input is the number of URLs
			// found.
			ResolvedTarget target=resolveTarget(view.getContext(),urls.get(0),null,null,false);
			if(target!=null) applyCard(textView,target,false);
			logEvent("bind_ner",target==null?"none":"success",target==null?null:target.target,urls.size(),0,null,null);
		}catch(ReflectiveOperationException|RuntimeException ex){
			logEvent("bind_ner","failed",null,0,0,ex.getClass(),null);
		}
	}

	public void applyCard(Object textView,ResolvedTarget target,boolean translate){
		long startedAt=System.nanoTime();
		try{
			Object titleView=getFieldValue(textView,"mRecommendTitle");
			Object abstractView=getFieldValue(textView,"mRecommendAbstract");
			Object iconView=getFieldValue(textView,"mRecommendIcon");
			// "fields_missing" is logged when either text field is not a TextView or the icon view
			// is absent, but the available fields are still filled.
			String category=titleView instanceof TextView&&abstractView instanceof TextView&&iconView!=null?"reached":"fields_missing";
			logEvent("apply_card",category,target.target,0,0,null,null);
			if(titleView instanceof TextView title)title.setText(translate?"使用"+target.title+"翻译":"在"+target.title+"打开");
			if(abstractView instanceof TextView description){description.setText(target.title);description.setVisibility(View.VISIBLE);}
			if(textView instanceof View view&&iconView!=null){
				// A bitmap from the resolver wins. Only without one is the installed app's icon
				// looked up.
				Drawable icon=target.icon==null?null:new BitmapDrawable(view.getResources(),target.icon);
				// falls back to the target app's launcher icon
				if(icon==null){try{icon=view.getContext().getPackageManager().getApplicationIcon(target.target);}catch(PackageManager.NameNotFoundException ex){logEvent("icon","icon_failed",target.target,0,0,ex.getClass(),null);}}
				// The drawable and owner are recorded before setIcon is invoked, so the maps
				// reflect the request even if the reflective call throws.
				if(icon!=null){iconDrawables.put(iconView,icon);iconOwners.put(iconView,target.target);logEvent("icon","icon_requested",target.target,0,0,iconView.getClass(),null);iconView.getClass().getMethod("setIcon",Drawable.class).invoke(iconView,icon);}else logEvent("icon","icon_failed",target.target,0,0,null,null);
			}else logEvent("icon","icon_failed",target.target,0,0,null,null);
		}catch(ReflectiveOperationException|RuntimeException ex){logEvent("icon","icon_failed",target.target,0,0,ex.getClass(),null);}
		finally{logPerf(startedAt,"apply_card","success");}
	}

	public void clearIcon(Object textView){
		Object icon=getFieldValue(textView,"mRecommendIcon");
		// Entries are keyed by the icon view, so clearing them before a rebind leaves no old
		// drawable or owner tied to it.
		if(icon!=null){iconDrawables.remove(icon);iconOwners.remove(icon);}
	}

	public ResolvedTarget resolveTarget(Context context,String url,Intent intent,String source,boolean probe){
		// Either a URL or an intent is required, together with a context.
		if(context==null||url==null&&intent==null) {
			logEvent("resolve","skipped",null,0,0,null,"invalid_request");
			return null;
		}
		long startedAt=System.nanoTime();
		String cacheKey=probe+"\n"+String.valueOf(source)+'\n'+String.valueOf(url)+'\n'+(intent==null?"":intent.toUri(0));
		CachedResolve cached;
		synchronized(resolveCache){
			cached=resolveCache.get(cacheKey);
			// cached results expire after one second
			if(cached!=null){
				long age=startedAt-cached.timeNanos;
				// A negative age can come from another thread storing a later timestamp. It is
				// treated as stale like an expired entry.
				if(age<0L||age>=MAX_RESOLVE_AGE) cached=null;
			}
		}
		// Cache hits return without a resolve log line; only a perf line is written.
		if(cached!=null){logPerf(startedAt,"resolve","cache_hit");return cached.result;}
		ResolvedTarget target=null; String resolveOutcome="none";
		try{
			Bundle request=new Bundle();request.putString("url",url);request.putString("source",source);request.putBoolean("local_recognition",probe);request.putParcelable("candidate",intent);
			Bundle response=BridgeTransport.call(context,"resolve",request);
			String packageName=response==null?null:response.getString("target"),title=response==null?null:response.getString("title");
			int iconCount=0;
			// Accepts the response only for an allowed package whose title has a visible character
			// and is at most 256 characters; otherwise the target stays null.
			if(PackageNames.isAllowedPackageName(packageName)&&title!=null){
				for(int index=0,length=title.length();index<length;){
					int codePoint=title.codePointAt(index);
					if(!Character.isWhitespace(codePoint)){
						if(title.length()<=MAX_PREVIEW_LENGTH){
							Bitmap icon=response.getParcelable("icon");
							target=new ResolvedTarget(packageName,title,icon,response.getBoolean("browser_fallback"));
							iconCount=icon!=null?1:0;
						}
						break;
					}
					index+=Character.charCount(codePoint);
				}
			}
			if(target==null){
				// The reason comes from the response's "reason" key. logEvent maps values outside
				// its whitelist to "unknown".
				logEvent("resolve","none",null,0,0,null,response==null?"empty_response":response.getString("reason","unknown"));
			}else{
				logEvent("resolve","success",packageName,0,iconCount,null,null);
				resolveOutcome="success";
			}
		}
		catch(RuntimeException ex){resolveOutcome="failed";logEvent("resolve","failed",null,0,0,ex.getClass(),"exception");}
		// Browser-fallback results are never cached. When 32 entries are reached, the whole cache
		// is cleared instead of evicting one entry.
		if(target!=null&&!target.browserFallback) synchronized(resolveCache){if(resolveCache.size()>=32) resolveCache.clear();resolveCache.put(cacheKey,new CachedResolve(startedAt,target));}
		logPerf(startedAt,"resolve",resolveOutcome);
		return target;
	}

	// walks nested values depth-first within the shared budget, skipping image and internal taplus_ keys
	public static void collectUrls(Object value,LinkCollector collector,Set<Object> visited,int[] remaining,int depth){
		// The shared budget in remaining[0] is spent only on non-null values within the depth
		// limit. Each such value costs one unit, even if it is then skipped as already visited.
		if (value==null||depth>MAX_DEPTH||remaining[0]--<=0) {
			return;
		}
		if (value instanceof CharSequence text){
			// URLSpan targets are sent before the plain text, at most 128 spans. Text values are
			// not added to visited, so equal strings are sent each time they appear.
			if (value instanceof Spanned spanned) {
				URLSpan[] spans=spanned.getSpans(0, spanned.length(), URLSpan.class);
				for (int i=0;i<Math.min(spans.length, MAX_ARRAY_ITEMS);i++) collector.accept(spans[i].getURL());
			}
			collector.accept(text.toString());
			return;
		}
		if (!visited.add(value)){
			return;
		}

		// A Uri is sent as one string and not walked further.
		if (value instanceof Uri uri){
			collector.accept(uri.toString());
		} else if (value instanceof Intent intent){
			collectUrls(intent.getData(),collector,visited,remaining,depth+1);
			collectUrls(intent.getExtras(),collector,visited,remaining,depth+1);
			return;
		} else if (value instanceof Bundle bundle){
			// A bundle flagged as a scope capture or drag is skipped entirely, along with all of
			// its keys.
			if(bundle.getBoolean("taplus_scope_capture")||bundle.getBoolean("taplus_drag")) {
				return;
			}
			for (String key:bundle.keySet()){
				if (remaining[0]<=0){
					break;
				}
				if (key.startsWith("taplus_")) {
					continue;
				}
				switch (key.toLowerCase(Locale.ROOT)) {
					// Image and icon keys are matched case-insensitively and their values are not
					// walked.
					case "thumburl","thumbnail","thumbnailurl","iconurl","icon","sourceicon","imgurl","viewbitmap","coverurl" -> {
					}
					default -> {
						try {
							// Failures reading one key are swallowed, and the remaining keys are
							// still walked.
							collectUrls(bundle.get(key), collector, visited, remaining, depth + 1);
						} catch (RuntimeException ignored) {
						}
					}
				}
			}
			return;
		} else if (value instanceof Map<?, ?> map){
			for (Map.Entry<?,?> entry:map.entrySet()){
				if (remaining[0]<=0){
					break;
				}
				if (String.valueOf(entry.getKey()).startsWith("taplus_")) {
					continue;
				}
				switch (String.valueOf(entry.getKey()).toLowerCase(Locale.ROOT)) {
					case "thumburl","thumbnail","thumbnailurl","iconurl","icon","sourceicon","imgurl","viewbitmap","coverurl" -> {
					}
					default -> collectUrls(entry.getValue(), collector, visited, remaining, depth + 1);
				}
			}
			return;
		} else if (value instanceof Iterable<?> iterable){
			for (Object item:iterable){
				if (remaining[0]<=0){
					break;
				}
				collectUrls(item,collector,visited,remaining,depth+1);
			}
		} else if (value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive()){
			int length=Math.min(Array.getLength(value), MAX_ARRAY_ITEMS);
			for (int i=0;i<length&&remaining[0]>0;i++){
				collectUrls(Array.get(value,i),collector,visited,remaining,depth+1);
			}
		}
	}

	public static void collectScopeTexts(Object context,RecognitionChannels channels,BiConsumer<String,String> consumer){
		// Drag mode sends texts with a null source and returns early. Otherwise the assist, probe
		// and native channels are used.
		boolean drag=ContextParams.hasFlag(context,"taplus_drag");
		Map<?,?> map=ContextParams.getPropertyMap(context);
		if((drag||channels.isEnabled(CaptureSource.ASSIST))&&map.get("taplus_scope_text") instanceof String text) {
			consumer.accept(text,drag?null:"assist");
		}
		// The link URL is forwarded only after the isSafeUrl check.
		if(map.get("taplus_scope_link_url") instanceof String linkUrl&&ScopeCaptureUtils.isSafeUrl(linkUrl)) {
			consumer.accept(linkUrl,drag?null:"probe");
		}
		if(drag){
			try{consumer.accept(ScopeCaptureHook.extractTextPick(context),null);}catch(ReflectiveOperationException|RuntimeException ignored){}
			return;
		}
		if(channels.isEnabled(CaptureSource.NATIVE)){
			LinkedHashSet<String> nativeTexts=new LinkedHashSet<>();
			if(map.get("taplus_native_text") instanceof String nativeText) {
				addLinks(nativeTexts,nativeText);
			}
			// Gathers native links from text_pick, image_pick, the property map and the results
			// map. Each reflective step fails on its own without stopping the final consumer call.
			LinkCollector collector=new LinkCollector(nativeTexts,0);
			if(context!=null){
				try{
					Method method=context.getClass().getMethod("getParams",String.class);
					collector.accept(method.invoke(context,"text_pick"));
					collector.accept(method.invoke(context,"image_pick"));
					try{
						collector.accept(context.getClass().getMethod("getPropertyMap").invoke(context));
					}catch(NoSuchMethodException ignored){}
				}catch(ReflectiveOperationException|RuntimeException ignored){}
				try{
					Object results=context.getClass().getMethod("getResults").invoke(context);
					if(results instanceof Map<?,?>) {
						collector.accept(results);
					}
				}catch(ReflectiveOperationException|RuntimeException ignored){}
			}
			// Sent even when no native link was found, as an empty string.
			consumer.accept(String.join("\n",nativeTexts),"native");
		}
	}

	public static void addLinks(LinkedHashSet<String> result,String value){
		for (String url:LinkExtractor.extractUrls(value)){
			// Stops at 64 entries; the limit counts entries already in result, not just this
			// call's URLs.
			if (result.size()>=MAX_LINKS){
				break;
			}
			result.add(url);
		}
	}

	/**
	 * Rejects fields that are not typed String, so readString's cast stays valid.
	 */
	public static Field findStringField(Class<?> type,String name)throws NoSuchFieldException{Field field=findField(type,name);if(field.getType()!=String.class)throw new NoSuchFieldException("Unexpected model field");return field;}
	/**
	 * Searches the class and then each superclass, returning the first match made accessible.
	 */
	public static Field findField(Class<?> type,String name)throws NoSuchFieldException{while(type!=null){try{Field field=type.getDeclaredField(name);field.setAccessible(true);return field;}catch(NoSuchFieldException ignored){type=type.getSuperclass();}}throw new NoSuchFieldException(name);}
	/**
	 * The wording depends on whether every item is a magnet or ed2k link.
	 */
	public static String describeBatch(String title,List<String> items){return items.stream().allMatch(item->MagnetLinks.isLinkPrefix(MagnetLinks.getSchemeOrHost(item)))?"向"+title+"批量添加 "+items.size()+" 条":"在"+title+"选择 "+items.size()+" 条链接";}
	/**
	 * Returns null when the field cannot be read or the target is of the wrong class.
	 */
	public static String readString(Field field,Object target){try{return (String)field.get(target);}catch(IllegalAccessException|IllegalArgumentException ignored){return null;}}
	/**
	 * Returns null for a null target or a missing field, which the bind methods treat as an absent
	 * view.
	 */
	public static Object getFieldValue(Object target,String name){if(target==null)return null;try{return findField(target.getClass(),name).get(target);}catch(ReflectiveOperationException ignored){return null;}}
}
