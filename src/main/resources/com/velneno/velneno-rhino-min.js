/* Velneno chart library: velneno.render(options) draws through the Canvas classes of the scope.
   A chart type is a function in velneno.types, called for each graph of that type as
   velneno.types[name](ctx, graph, box, node): ctx is the Context2d; graph the graph, its band already filled and
   each series' lineColor and backgroundColor set; box {x, y, w, h} the graph's band on the image; node(s, i, shape,
   coords, x, y) records value i of series s as an image map area (shape and coords as in an HTML area) at point x, y.
   velneno.scale(ctx, graph, box, horizontal) draws the value axis and returns the plot area {x, y, w, h, max, n};
   velneno.paint(ctx, color, x1, y1, x2, y2) gives a colour, or for two colours a gradient from x1, y1 to x2, y2. */
var velneno = {
	palette: ['#4f81bd', '#c0504d', '#9bbb59', '#8064a2', '#f79646'],
	locale: {decimal: '.', thousands: ''},
	types: {}
};

velneno.format = function (n) {
	var parts = String(n).split('.');
	var whole = parts[0].replace(/\B(?=(\d{3})+(?!\d))/g, velneno.locale.thousands);
	return parts.length > 1 ? whole + velneno.locale.decimal + parts[1] : whole;
};

velneno.read = function (url) {
	var reader = new URLReader();
	reader.url = url;
	reader.read();
	if (!reader.response) {
		throw new Error('velneno: nothing could be read from ' + url);
	}
	return JSON.parse(reader.response);
};

velneno.paint = function (ctx, color, x1, y1, x2, y2) {
	var colors = String(color).split(' ');
	if (colors.length < 2) {
		return colors[0];
	}
	var gradient = ctx.createLinearGradient(x1, y1, x2, y2);
	gradient.addColorStop(0, colors[0]);
	gradient.addColorStop(1, colors[1]);
	return gradient;
};

velneno.scale = function (ctx, graph, box, horizontal) {
	var max = 0, n = 1, s, i, k, values;
	for (s = 0; s < graph.series.length; s++) {
		values = graph.series[s].values;
		n = Math.max(n, values.length);
		for (i = 0; i < values.length; i++) {
			max = Math.max(max, values[i]);
		}
	}
	if (max <= 0) {
		max = 1;
	}
	var step = Math.pow(10, Math.floor(Math.log(max) / Math.LN10));
	var plot = {x: box.x + 50, y: box.y + 20, w: box.w - 70, h: box.h - 40, max: Math.ceil(max / step) * step, n: n};
	ctx.strokeStyle = '#808080';
	ctx.lineWidth = 1;
	ctx.beginPath();
	ctx.moveTo(plot.x, plot.y);
	ctx.lineTo(plot.x, plot.y + plot.h);
	ctx.lineTo(plot.x + plot.w, plot.y + plot.h);
	ctx.stroke();
	ctx.fillStyle = '#404040';
	ctx.font = '11px SansSerif';
	ctx.textAlign = horizontal ? 'center' : 'right';
	for (k = 0; k <= 4; k++) {
		var label = velneno.format(plot.max * k / 4);
		if (horizontal) {
			ctx.fillText(label, plot.x + plot.w * k / 4, plot.y + plot.h + 4);
		} else {
			ctx.fillText(label, plot.x - 4, plot.y + plot.h - plot.h * k / 4 - 7);
		}
	}
	return plot;
};

velneno.lines = function (ctx, graph, plot, node, area) {
	var slot = plot.w / plot.n, base = plot.y + plot.h, s, i;
	for (s = 0; s < graph.series.length; s++) {
		var series = graph.series[s], points = [];
		for (i = 0; i < series.values.length; i++) {
			points.push([plot.x + slot * (i + 0.5), base - plot.h * series.values[i] / plot.max]);
		}
		if (points.length == 0) {
			continue;
		}
		if (area) {
			ctx.fillStyle = velneno.paint(ctx, series.backgroundColor, 0, plot.y, 0, base);
			ctx.beginPath();
			ctx.moveTo(points[0][0], base);
			for (i = 0; i < points.length; i++) {
				ctx.lineTo(points[i][0], points[i][1]);
			}
			ctx.lineTo(points[points.length - 1][0], base);
			ctx.closePath();
			ctx.fill();
		}
		ctx.strokeStyle = series.lineColor;
		ctx.lineWidth = 2;
		ctx.beginPath();
		ctx.moveTo(points[0][0], points[0][1]);
		for (i = 0; i < points.length; i++) {
			ctx.lineTo(points[i][0], points[i][1]);
			node(s, i, 'circle', [points[i][0], points[i][1], 4], points[i][0], points[i][1]);
		}
		ctx.stroke();
	}
};

velneno.bars = function (ctx, graph, plot, node, horizontal) {
	var slot = (horizontal ? plot.h : plot.w) / plot.n, width = slot * 0.8 / graph.series.length, s, i;
	for (s = 0; s < graph.series.length; s++) {
		var series = graph.series[s];
		for (i = 0; i < series.values.length; i++) {
			var length = (horizontal ? plot.w : plot.h) * series.values[i] / plot.max;
			var offset = slot * (i + 0.1) + width * s;
			var r = horizontal ? [plot.x, plot.y + offset, length, width] : [plot.x + offset, plot.y + plot.h - length, width, length];
			ctx.fillStyle = velneno.paint(ctx, series.backgroundColor, r[0], r[1], r[0] + (horizontal ? r[2] : 0), r[1] + (horizontal ? 0 : r[3]));
			ctx.fillRect(r[0], r[1], r[2], r[3]);
			node(s, i, 'rect', [r[0], r[1], r[0] + r[2], r[1] + r[3]], r[0] + r[2] / 2, r[1] + r[3] / 2);
		}
	}
};

velneno.types.line = function (ctx, graph, box, node) {
	velneno.lines(ctx, graph, velneno.scale(ctx, graph, box, false), node, false);
};

velneno.types.area = function (ctx, graph, box, node) {
	velneno.lines(ctx, graph, velneno.scale(ctx, graph, box, false), node, true);
};

velneno.types.bar = function (ctx, graph, box, node) {
	velneno.bars(ctx, graph, velneno.scale(ctx, graph, box, false), node, false);
};

velneno.types.hbar = function (ctx, graph, box, node) {
	velneno.bars(ctx, graph, velneno.scale(ctx, graph, box, true), node, true);
};

velneno.types.pie = function (ctx, graph, box, node) {
	var cx = box.x + box.w / 2, cy = box.y + box.h / 2, r = Math.min(box.w, box.h) / 2 - 20;
	var total = 0, a = -Math.PI / 2, s, i, t;
	for (s = 0; s < graph.series.length; s++) {
		for (i = 0; i < graph.series[s].values.length; i++) {
			total += graph.series[s].values[i];
		}
	}
	for (s = 0; s < graph.series.length; s++) {
		var series = graph.series[s], start = a;
		for (i = 0; i < series.values.length; i++) {
			var b = a + 2 * Math.PI * series.values[i] / (total || 1);
			var coords = [cx, cy];
			for (t = a; t < b; t += 0.2) {
				coords.push(cx + r * Math.cos(t), cy + r * Math.sin(t));
			}
			coords.push(cx + r * Math.cos(b), cy + r * Math.sin(b));
			node(s, i, 'poly', coords, cx + r / 2 * Math.cos((a + b) / 2), cy + r / 2 * Math.sin((a + b) / 2));
			a = b;
		}
		if (a > start) {
			ctx.fillStyle = velneno.paint(ctx, series.backgroundColor, cx - r, cy, cx + r, cy);
			ctx.beginPath();
			ctx.moveTo(cx, cy);
			ctx.arc(cx, cy, r, start, a, false);
			ctx.closePath();
			ctx.fill();
		}
	}
};

velneno.render = function (options) {
	var data = options.dataurl ? velneno.read(options.dataurl) : options.data;
	var defaults = options.defaultsurl ? velneno.read(options.defaultsurl) : {};
	var graphs = data.graphset || [data];
	var id = options.id || 'velneno', areas = [], nodes = [], g, s, key;
	var canvas = new Canvas(options.width, options.height);
	var ctx = canvas.getContext('2d');
	var band = Math.floor(options.height / graphs.length);
	var node = function (s, i, shape, coords, x, y) {
		var value = graphs[g].series[s].values[i], c = [], k;
		for (k = 0; k < coords.length; k++) {
			c.push(Math.round(coords[k]));
		}
		areas.push('<area shape="' + shape + '" coords="' + c.join(',') + '" title="' + velneno.format(value) + '" id="' + id + '-graph' + g + '-plot' + s + '-node' + i + '"/>');
		nodes.push({graph: g, series: s, index: i, value: value, x: Math.round(x), y: Math.round(y)});
	};
	for (g = 0; g < graphs.length; g++) {
		var graph = graphs[g];
		for (key in defaults) {
			if (graph[key] === undefined) {
				graph[key] = defaults[key];
			}
		}
		var type = velneno.types[graph.type];
		if (!type) {
			throw new Error('velneno: unknown chart type ' + graph.type);
		}
		graph.series = graph.series || [];
		for (s = 0; s < graph.series.length; s++) {
			graph.series[s].lineColor = graph.series[s].lineColor || velneno.palette[s % velneno.palette.length];
			graph.series[s].backgroundColor = graph.series[s].backgroundColor || graph.series[s].lineColor;
		}
		var box = {x: 0, y: g * band, w: options.width, h: band};
		ctx.fillStyle = velneno.paint(ctx, graph.backgroundColor || '#ffffff', 0, box.y, 0, box.y + box.h);
		ctx.fillRect(box.x, box.y, box.w, box.h);
		type(ctx, graph, box, node);
	}
	zcImage = canvas.image;
	zcHtmlArea = areas.join('\n');
	zcNodeInfo = '<script type="application/json" id="' + id + '-nodeinfo">' + JSON.stringify(nodes) + '</script>';
	if (options.filename) {
		canvas.saveAs(options.filename);
	}
};
