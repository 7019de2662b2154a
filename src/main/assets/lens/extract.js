/*
 * Reads the Google Lens result page for the Lens service. buildLensExtractScript evaluates it as
 * JSON.stringify(<this function>(requestId, pageGeneration)), and parseLensPayload checks the
 * report it returns: request_id, page_generation, status (loading, results_ready, empty,
 * needs_interaction, parse_error), message, items (page_url, title, source_name, thumbnail_url,
 * image_url, match_type) and diagnostics (document_state and five counts). It only reads the DOM:
 * it loads, clicks, scrolls and draws nothing. It must stay one function expression with nothing
 * after it, since the call's arguments are appended to it.
 */
(function (requestId, pageGeneration) {
  var MAX_ITEMS = 80;
  var NO_RESULT_TEXTS = ['未找到匹配', '没有找到', '找不到匹配', 'No matches', 'No results'];
  var VISUAL_TEXTS = ['外观匹配', 'Visual matches'];
  var doc = document;
  var report = {
    request_id: requestId,
    page_generation: pageGeneration,
    status: 'loading',
    message: '',
    items: [],
    diagnostics: {
      document_state: doc.readyState,
      result_root_count: 0,
      visual_button_count: 0,
      card_count: 0,
      source_link_count: 0,
      heading_count: 0
    }
  };
  var textOf = function (node) {
    return node ? (node.textContent || '').replace(/\s+/g, ' ').trim() : '';
  };
  var contains = function (text, phrases) {
    return phrases.some(function (phrase) { return text.indexOf(phrase) >= 0; });
  };
  var isGoogleHost = function (host) {
    return host === 'google.com' || /\.google\.com$/.test(host);
  };

  try {
    // Google asks the user first: the unusual-traffic page, a sign-in or consent page, or a
    // captcha inside the page.
    if (location.pathname.indexOf('/sorry') === 0 || location.hostname === 'consent.google.com' ||
        location.hostname === 'accounts.google.com' ||
        doc.querySelector('iframe[src*="recaptcha"], #captcha-form, form[action*="consent"]')) {
      report.status = 'needs_interaction';
      report.message = 'Google 需要网页交互';
      return report;
    }

    var roots = doc.querySelectorAll('[role="main"], main, #search, #rso');
    var root = roots.length ? roots[0] : doc.body;
    report.diagnostics.result_root_count = roots.length;
    report.diagnostics.heading_count = doc.querySelectorAll('h1, h2, h3, [role="heading"]').length;
    var controls = doc.querySelectorAll('a, button, [role="tab"], [role="button"]');
    for (var c = 0; c < controls.length; c++) {
      var label = textOf(controls[c]) + ' ' + (controls[c].getAttribute('aria-label') || '');
      if (contains(label, VISUAL_TEXTS)) report.diagnostics.visual_button_count++;
    }
    var visualPage = new URL(location.href).searchParams.get('udm') === '44';

    // A result card is a link out of Google (or through its /goto or /url redirect) that shows
    // an image.
    var links = root ? root.querySelectorAll('a[href]') : [];
    var seen = {};
    for (var i = 0; i < links.length && report.items.length < MAX_ITEMS; i++) {
      var link = links[i];
      var image = link.querySelector('img');
      if (!image) continue;
      report.diagnostics.card_count++;
      var pageUrl = link.href;
      if (!/^https?:/i.test(pageUrl) || seen[pageUrl]) continue;
      var url = new URL(pageUrl);
      var target = url;
      if (isGoogleHost(url.hostname)) {
        if (url.pathname !== '/goto' && url.pathname !== '/url') continue;
        var inner = url.searchParams.get('url') || url.searchParams.get('q');
        if (!inner || !/^https?:/i.test(inner)) continue;
        target = new URL(inner);
        // Reported in the one redirect form the service knows: https://www.google.com/goto?url=
        pageUrl = 'https://www.google.com/goto?url=' + encodeURIComponent(inner);
      }
      var heading = link.querySelector('[role="heading"], h3, h2');
      var title = link.getAttribute('aria-label') || textOf(heading) || image.getAttribute('alt') ||
          textOf(link);
      var cite = link.querySelector('cite');
      var sourceName = textOf(cite) || target.hostname.replace(/^www\./, '');
      var thumbnail = image.currentSrc || image.src || '';
      if (!/^(https?:|data:image\/)/i.test(thumbnail)) thumbnail = '';
      if (!title && !thumbnail) continue;
      seen[pageUrl] = true;
      report.items.push({
        page_url: pageUrl,
        title: title,
        source_name: sourceName,
        thumbnail_url: thumbnail,
        image_url: '',
        match_type: visualPage ? 'visual' : 'unknown'
      });
    }
    report.diagnostics.source_link_count = report.items.length;

    if (report.items.length) {
      report.status = 'results_ready';
    } else if (doc.readyState !== 'complete' || !roots.length) {
      report.status = 'loading';
    } else if (contains(textOf(root), NO_RESULT_TEXTS)) {
      report.status = 'empty';
      report.message = 'Google Lens 未找到匹配结果';
    } else {
      report.status = 'parse_error';
      report.message = '无法识别当前 Google 页面的结果';
    }
  } catch (error) {
    report.status = 'parse_error';
    report.message = '无法读取 Google Lens 页面结果';
  }
  return report;
})
